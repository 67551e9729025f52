package net;

/** Base of the bodies sent to the legacy backend. */
public class BaseModel {
}

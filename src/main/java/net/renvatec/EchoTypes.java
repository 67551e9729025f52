/*
 * Holds a single type constant, decoded via StringDecoder when the class initializes.
 */
package net.renvatec;

import codec.StringDecoder;

public class EchoTypes {
    public static final String echoType= StringDecoder.decode(new byte[]{}, "");
}

/*
 * The fields map under their own names: status, id and the nested deviceInfo.
 */
package purchases;

import app.model.AppDeviceInfo;
import jz.JsonField;

/** The legacy backend's push on a purchase: 1 delivered, 3 refused; the receipt it is about. */
public class PurchaseUpdate {
    @JsonField("")
    public int status;

    @JsonField("")
    public long id;

    @JsonField("")
    public AppDeviceInfo deviceInfo;
}

/*
 * Pairs a JsonSchemaEncoder with a MessageDecoder and forwards calls to them. encode turns JSON
 * into bytes, while sign and signString pass bytes to the decoder's decode and return its string.
 * Both parts stay null after the no-argument constructor until configure runs.
 */
package app.codec;

import org.json.JSONException;
import org.json.JSONObject;

import app.core3.CryptoException;

public class PayloadCodec {
    private MessageDecoder signer;
    private JsonSchemaEncoder encoder;

    public PayloadCodec() {
    }

    public PayloadCodec(JsonSchemaEncoder encoder,
                        MessageDecoder signer) {
        this.encoder = encoder;
        this.signer = signer;
    }

    /**
     * The first call builds each part. Later calls only swap the schemas, so any other holder of
     * the same encoder or decoder sees the change.
     */
    public void configure(JSONObject codec, JSONObject signer) {
        if (this.encoder == null)
            this.encoder = new JsonSchemaEncoder(codec);
        else
            this.encoder.setSchema(codec);

        if (this.signer == null)
            this.signer = new MessageDecoder(signer);
        else
            this.signer.setSchema(signer);
    }

    public byte[] encode(final String type, final String data) throws CryptoException, JSONException {
        return encoder.encodeMessage(type, data);
    }

    public String encodeToString(final String type, final String data) throws CryptoException, JSONException {
        // Bytes become text through the platform default charset.
        return new String(encoder.encodeMessage(type, data));
    }

    public String sign(final String type, final byte[] buffer) throws CryptoException, JSONException {
        return signer.decode(type, buffer);
    }

    public String signString(final String type, final String buffer) throws CryptoException, JSONException {
        return signer.decode(type, buffer.getBytes());
    }
}

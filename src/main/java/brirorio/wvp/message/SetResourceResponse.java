/*
 * Reply with type code 1028, which MessageFactory decodes from XML into a success flag and a
 * result string, both starting at Java defaults.
 */
package brirorio.wvp.message;

import brirorio.wvp.annotation.Alias;
import brirorio.wvp.annotation.FieldMeta;

@Alias(value = "WvpSetResourceResponse")
public class SetResourceResponse extends XmlMessage {
    @FieldMeta(type = "boolean", name = "IsSuccessful")
    public boolean isSuccessful;
    @FieldMeta(type = "String", name = "Result")
    public String result;

    public SetResourceResponse() {
        super(1028);
    }
}

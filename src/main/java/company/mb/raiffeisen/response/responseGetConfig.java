/*
 * Holds the configuration reply; unlike most wrappers its content is one ConfigObject rather than
 * a list, so the JSON content value must be an object, not an array.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ConfigObject;
import company.mb.raiffeisen.enties.StatusObject;

public class responseGetConfig {
    StatusObject status;
    ConfigObject content;

    public responseGetConfig(StatusObject status, ConfigObject content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public ConfigObject getContent() {
        return content;
    }

    public void setContent(ConfigObject content) {
        this.content = content;
    }
}

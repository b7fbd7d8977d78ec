/*
 * Wraps the themes reply for one event and module: a StatusObject and a list of ThemeObject,
 * filled by Gson from the JSON keys.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.StatusObject;
import company.mb.raiffeisen.enties.ThemeObject;

import java.util.List;

public class responseGetThemes {
    StatusObject status;
    List<ThemeObject> content;

    public responseGetThemes(StatusObject status, List<ThemeObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<ThemeObject> getContent() {
        return content;
    }

    public void setContent(List<ThemeObject> content) {
        this.content = content;
    }
}

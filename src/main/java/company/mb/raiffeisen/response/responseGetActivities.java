/*
 * Pairs a StatusObject with a list of ActivitiesObject items, in the status-plus-content shape the
 * other reply wrappers use.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ActivitiesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetActivities {
    StatusObject status;
    /**
     * Stays null when the JSON reply has no content key.
     */
    List<ActivitiesObject> content;

    public responseGetActivities(StatusObject status, List<ActivitiesObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<ActivitiesObject> getContent() {
        return content;
    }

    public void setContent(List<ActivitiesObject> content) {
        this.content = content;
    }

}

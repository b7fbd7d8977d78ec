/*
 * Wraps the relation exercise reply. Its content is a single ColumnsRelObject holding the lists a
 * and b, so the JSON content must be an object with those keys.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ColumnsRelObject;
import company.mb.raiffeisen.enties.StatusObject;

public class responseGetExercicesRel {
    StatusObject status;
    ColumnsRelObject content;

    public responseGetExercicesRel(StatusObject status, ColumnsRelObject content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public ColumnsRelObject getContent() {
        return content;
    }

    public void setContent(ColumnsRelObject content) {
        this.content = content;
    }
}

/*
 * Wraps the fill-in exercise GET reply: a StatusObject and a list of FillObject. Gson fills the
 * fields by matching their names to JSON keys.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.FillObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetExercisesFill {
    StatusObject status;
    List<FillObject> content;


    public responseGetExercisesFill(StatusObject status, List<FillObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<FillObject> getContent() {
        return content;
    }

    public void setContent(List<FillObject> content) {
        this.content = content;
    }
}

/*
 * Wraps the exercise list that getExercisesU requests for one event and theme: a StatusObject and
 * a list of ExercicesObject, filled by Gson from the status and content keys.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ExercicesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetExercices {
    StatusObject status;
    List<ExercicesObject> content;

    public responseGetExercices(StatusObject status, List<ExercicesObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<ExercicesObject> getContent() {
        return content;
    }

    public void setContent(List<ExercicesObject> content) {
        this.content = content;
    }
}

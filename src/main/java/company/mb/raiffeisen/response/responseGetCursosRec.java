/*
 * Serves two apiRest calls, the recommended courses and the course search. Both therefore return a
 * StatusObject and a list of CoursesRecObject in the same JSON shape.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.CoursesRecObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetCursosRec {
    StatusObject status;
    List<CoursesRecObject> content;

    public responseGetCursosRec(StatusObject status, List<CoursesRecObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<CoursesRecObject> getContent() {
        return content;
    }

    public void setContent(List<CoursesRecObject> content) {
        this.content = content;
    }
}

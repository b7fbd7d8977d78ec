/*
 * Wraps the reply of apiRest.getMyCourses as a StatusObject and a list of CoursesObject, which
 * Gson fills by matching field names to JSON keys.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.CoursesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetCourses {
    StatusObject status;
    List<CoursesObject> content;

    public responseGetCourses(StatusObject status, List<CoursesObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<CoursesObject> getContent() {
        return content;
    }

    public void setContent(List<CoursesObject> content) {
        this.content = content;
    }
}

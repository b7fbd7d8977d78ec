/*
 * Returned by the five answer POSTs in apiRest (fill, relation, options, images, order): a
 * StatusObject plus one AnswersObject rather than a list.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.AnswersObject;
import company.mb.raiffeisen.enties.StatusObject;

public class responsePostAnswers {

    StatusObject status;
    AnswersObject content;

    public responsePostAnswers(StatusObject status, AnswersObject content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public AnswersObject getContent() {
        return content;
    }

    public void setContent(AnswersObject content) {
        this.content = content;
    }
}

/*
 * Models the reply of the certificates call in apiRest: a StatusObject and a list of
 * CertificatesObject, which Gson maps from the JSON keys status and content by field name.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.CertificatesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetCertificates {
    StatusObject status;
    List<CertificatesObject> content;

    public responseGetCertificates(StatusObject status, List<CertificatesObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<CertificatesObject> getContent() {
        return content;
    }

    public void setContent(List<CertificatesObject> content) {
        this.content = content;
    }
}

/*
 * Keeps only a StatusObject; apiRest uses it for the password reset and the exercise info POST,
 * and Gson ignores any other key.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.StatusObject;

public class responseGetForgetPsw {

    StatusObject status;

    public responseGetForgetPsw(StatusObject status){
        this.status = status;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }
}

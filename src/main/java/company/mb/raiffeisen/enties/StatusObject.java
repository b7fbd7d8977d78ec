package company.mb.raiffeisen.enties;

/**
 * The "status" object of almost every reply. Field names match the JSON keys; code 1 means
 * success.
 */
public class StatusObject {

    int code;
    String message;

    public StatusObject(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

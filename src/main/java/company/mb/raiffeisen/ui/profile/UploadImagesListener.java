package company.mb.raiffeisen.ui.profile;

/**
 * Notifies the host activity about the user's profile image.
 */
public interface UploadImagesListener {
    /**
     * Called with true and the relative image path after the profile loads.
     */
    public void uploadPhoto(boolean uploadPhoto, String urlphoto);
}

/*
 * Checked exception for cloud service failures; the no-argument form reports that the service is
 * not initialized.
 */
package app.cloud2;

public class CloudServiceException extends java.lang.Exception {
    private static final long serialVersionUID = -5859549638211659988L;
    public CloudServiceException() {
        super("CloudService not initialized");
    }
    public CloudServiceException(String tab) {
        super(tab);
    }
}

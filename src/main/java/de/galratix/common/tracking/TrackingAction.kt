package de.galratix.common.tracking

/**
 * Event actions; value is the label written with the event (studios pass it to
 * trackWorkflowAction).
 */
enum class TrackingAction(val value: String) {
    CHANGE_IMAGE("Change image"),
    ROTATE_CROP("Rotate crop"),
    ROTATE_IMAGE("Rotate image"),

    HELP_CENTER_EMAIL("E-Mail"),
    HELP_CENTER_TELEPHONE("Telephone"),

    POST_PAYMENT_BACK_HOME("Back home after payment"),

    UPLOAD_DID_START("Did start"),
    UPLOAD_WILL_UPLOAD("Will upload"),
    UPLOAD_DID_UPLOAD("Did upload"),
    UPLOAD_DID_COMPLETE("Did complete"),
    UPLOAD_WILL_RETURN_BACK("Will return back"),
    UPLOAD_DID_RETURN_BACK("Did return back"),
    UPLOAD_WILL_CONTINUE("Will continue"),
    UPLOAD_ERROR("Error"),
    UPLOAD_ERROR_WILL_REPEAT("Error: will repeat"),
    UPLOAD_ERROR_RETURN_BACK("Error: return back"),
    UPLOAD_ERROR_NO_CONNECTION("No connection"),
    UPLOAD_ERROR_NO_CONNECTION_WILL_REPEAT("No connection: will repeat"),
    UPLOAD_ERROR_NO_CONNECTION_RETURN_BACK("No connection: return back");
}

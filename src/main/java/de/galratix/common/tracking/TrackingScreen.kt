/*
 * Lists screens, each carrying a fixed label string in value. The entry names and the label texts
 * are independent, so renaming one leaves the other unchanged.
 */
package de.galratix.common.tracking

enum class TrackingScreen(val value: String) {
    ADD_TO_CART("Add to cart"),
    AGB("AGB"),
    CUSTOMER_INFORMATION("Kunden-Infos / Widerruf"),
    HELP_CENTER("Service"),
    HOME("Startseite"),
    IMPRINT("Impressum"),
    MENU("Menu"),
    MODIFY_IN_CART("Modify in cart"),
    PAYMENT_METHODS("Bezahlmethoden"),
    PICKER_LIBRARY("Alben: Android Photo Library"),
    PRIVACY_POLICY("Datenschutzerklärung"),
    SHOPPING_CART("Warenkorb"),
    UPLOAD("Upload");
}

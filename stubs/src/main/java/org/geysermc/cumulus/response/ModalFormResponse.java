// Stand-in for Cumulus's modal form response: the button pressed.
package org.geysermc.cumulus.response;

public interface ModalFormResponse {
    int clickedButtonId();
}

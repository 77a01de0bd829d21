// Stand-in for Cumulus's modal form and its builder: two buttons and a handler for the one pressed.
package org.geysermc.cumulus.form;

import java.util.function.Consumer;

import org.geysermc.cumulus.response.ModalFormResponse;

public class ModalForm {
    private String title;
    private String content;
    private String button1;
    private String button2;
    private Consumer<ModalFormResponse> handler;

    /**
     * In Cumulus this returns a Builder ending in build(); here the form builds itself.
     */
    public static ModalForm builder() {
        return new ModalForm();
    }

    public ModalForm title(String title) {
        this.title = title;
        return this;
    }

    public ModalForm content(String content) {
        this.content = content;
        return this;
    }

    public ModalForm button1(String button1) {
        this.button1 = button1;
        return this;
    }

    public ModalForm button2(String button2) {
        this.button2 = button2;
        return this;
    }

    public ModalForm validResultHandler(Consumer<ModalFormResponse> handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Not in Cumulus: simulates a click on the given button.
     */
    public void press(int buttonId) {
        handler.accept(() -> buttonId);
    }

    @Override
    public String toString() {
        return title + " | " + content + " | 0: " + button1 + " | 1: " + button2;
    }
}

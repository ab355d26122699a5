// A small stand-in for the notification hub SDK's registration, written for this project, not the real thing.
package com.microsoft.windowsazure.messaging;

public class Registration {
    private final String registrationId;

    public Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}

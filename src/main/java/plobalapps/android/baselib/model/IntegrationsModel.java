/*
 * Holds one integration's settings as strings, plus a required flag, a details object of any type
 * and a list of observers. Every field has a setter, but outside code can read back only
 * integration_id through the shown methods.
 */
package plobalapps.android.baselib.model;

import java.util.ArrayList;

public class IntegrationsModel {
    private String type;
    private String label;
    private String integration_id;
    private String version;
    private String value;
    private String position;
    private String id;
    private String event;
    private String default_values;
    private String error_message;
    private String url;
    /**
     * Defaults to false until setRequired is called.
     */
    private boolean required;
    /**
     * Untyped; whoever reads it must know which class it was given.
     */
    private Object detailsObject;
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * here too.
     */
    private ArrayList<ObserverModel> observerModelArrayList;

    public String getIntegration_id() {
        return integration_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIntegration_id(String integration_id) {
        this.integration_id = integration_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDefault_values(String default_values) {
        this.default_values = default_values;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDetailsObject(Object detailsObject) {
        this.detailsObject = detailsObject;
    }

    public void setObserverModelArrayList(ArrayList<ObserverModel> observerModelArrayList) {
        this.observerModelArrayList = observerModelArrayList;
    }
}

/*
 * Static helpers that send download-ad events through the AdEventHandler singleton. Most of them
 * look up the event's model in DownloadModelStore by id, while the listener variants take the
 * holder directly from the caller. Compliance errors are sent as lp_compliance_error with an
 * error_code payload. Dialog clicks write the element name into the model's event config before
 * sending lp_app_dialog_click.
 */
package com.ss.android.downloadlib.addownload.compliance;

import adsdk.download.core.event.AdEventHandler;
import adsdk.download.core.event.model.DownloadModelHolder;
import adsdk.download.core.event.model.DownloadModelStore;

import org.json.JSONObject;

class ComplianceReporter {

    public static void reportComplianceError(int code, long id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failure here is only printed, so the event is still sent, possibly without
            // error_code.
            jsonObject.putOpt("error_code", Integer.valueOf(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventHandler eventHandler = AdEventHandler.getInstance();
        DownloadModelStore modelStore = DownloadModelStore.getInstance();
        DownloadModelHolder modelHolder = modelStore.obtainModel(id);
        eventHandler.sendEvent("lp_compliance_error", jsonObject, modelHolder);
    }

    /**
     * Same payload as reportComplianceError, but the caller supplies the holder, so no store
     * lookup happens.
     */
    public static void reportComplianceErrorWithListener(int code, DownloadModelHolder sendListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("error_code", Integer.valueOf(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventHandler.getInstance().sendEvent("lp_compliance_error", jsonObject, sendListener);
    }

    public static void reportAppDialogClick(String elementName, long id) {
        DownloadModelHolder modelHolder = DownloadModelStore.getInstance().obtainModel(id);
        // An invalid stored model means no event is sent and the element name is never set on it.
        if (modelHolder.isInvalid()) {
            return;
        }
        modelHolder.eventConfig.setElementName(elementName);
        AdEventHandler.getInstance().sendModelEvent("lp_app_dialog_click", modelHolder);
    }

    public static void sendEventWithListener(String eventName, DownloadModelHolder modelHolder) {
        AdEventHandler.getInstance().sendModelEvent(eventName, modelHolder);
    }

    public static void sendEvent(String eventName, long id) {
        // Passes null extra data, so the handler receives null rather than an empty object.
        sendEventWithData(eventName, null, id);
    }

    public static void sendEventWithData(String eventName, JSONObject jsonObject, long id) {
        AdEventHandler eventHandler = AdEventHandler.getInstance();
        DownloadModelHolder modelHolder = DownloadModelStore.getInstance().obtainModel(id);
        eventHandler.sendEvent(eventName, jsonObject, modelHolder);
    }
}

/*
 * Requests DTH activation offers for one service, box type and connection and passes the callback
 * a list of DTHOffer beans. On STCODE "0" the list is a "Select" row with a blank id followed by
 * each item's id, name, amount and discount, and it also replaces the static activationArray. On
 * any other code the callback gets an empty list and activationArray keeps its earlier contents.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.DTHofferCallback;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** DTH activation offers for a service, box type and connection, led by a "Select" row. */
public class AsyncDTHOfferList {

    public static ArrayList<DTHOffer> activationArray = new ArrayList<>();
    private final Context context;
    private final DTHofferCallback callback;
    private final String serviceId, boxTypeId, connectionId;

    public AsyncDTHOfferList(Context context, DTHofferCallback callback, String serviceId, String boxTypeId, String connectionId) {
        this.context = context;
        this.callback = callback;
        this.serviceId = serviceId;
        this.boxTypeId = boxTypeId;
        this.connectionId = connectionId;
    }

    public void onPreExecute(String method) {
        ServiceRequest.send(context, method, sRequestClass.request(method, serviceId, boxTypeId, connectionId), true, new ServiceRequest.Reply() {
            @Override
            public void run(JSONObject mrresp) throws Exception {
                ArrayList<DTHOffer> list = new ArrayList<>();
                if (ResponseString.getStcode().equals("0")) {
                    JSONArray items = ServiceRequest.items(mrresp);
                    // The Select row sets only id and name; amount and discount are left unset.
                    DTHOffer select = new DTHOffer();
                    select.setOfferId("");
                    select.setOfferName("Select");
                    list.add(select);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        DTHOffer offer = new DTHOffer();
                        // optString gives an empty string for a missing key, so an entry lacking
                        // OFFERAMT still makes a row.
                        offer.setOfferId(item.optString("OFFERID"));
                        offer.setOfferName(item.optString("OFFERNAME"));
                        offer.setOfferAmount(item.optString("OFFERAMT"));
                        offer.setOfferDisc(item.optString("OFFERDISC"));
                        list.add(offer);
                    }
                    // Assigned after the loop, so a throw while parsing leaves the earlier list in
                    // place.
                    activationArray = list;
                }
                callback.run(list);
            }
        });
    }
}

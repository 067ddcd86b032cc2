/*
 * Abstract base for an ad placement, holding its AdRequests keyed by ad unit id. getRequest
 * returns the first request whose id matches or throws SdkException. removeRequest deletes only
 * the first match and does nothing when none is found.
 */
package io.display.sdk;

import java.util.ArrayList;
import java.util.List;

import unnamed.SdkException;

public abstract class AdPlacement {

    private List<AdRequest> requests = new ArrayList<AdRequest>();



    public AdRequest getRequest(String adUnitId) throws SdkException {
        for (AdRequest request : requests) {
            // Matching calls equals on each request's id, so a request with a null id throws here.
            if (request.getAdUnitId().equals(adUnitId)) {
                return request;
            }
        }

        throw new SdkException("No ad request for id " + adUnitId);
    }

    public void removeRequest(String adUnitId) {
        // -1 marks that no match was found, so the list is left unchanged.
        int index = -1;
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getAdUnitId().equals(adUnitId)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            requests.remove(index);
        }
    }
}

package com.dravilio.mimi.home;

/**
 * One cluster of travellers' marks for ClusterTrip.
 */
public class ClusterTripMarker extends ClusterMarker<TripMarks> {
}

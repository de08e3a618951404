// Stands in for Google Play services' DataEventBuffer (com.google.android.gms.wearable): the data
// items that changed, handed to DataApi.DataListener. Nothing here syncs data items, so it is empty.
package com.google.android.gms.wearable;

public class DataEventBuffer {
}

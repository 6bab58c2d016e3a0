package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * The extra play data a view object carries for the page that plays it.
 */
public class PlayExtraObject implements Serializable {
}

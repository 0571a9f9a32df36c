package com.privevel.pharmacy.activity.tiktok;

import com.privevel.pharmacy.model.SameCityVideo;

/**
 * A page of the feed's videos, in the video list's shape.
 */
public class ViedeoListModel extends SameCityVideo {
}

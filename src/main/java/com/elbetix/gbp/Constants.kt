/*
 * Shared keys, labels, contact details and the server base URL used across the app.
 */
package com.elbetix.gbp

/**
 * Taken from the gbp.base.url system property when set, otherwise the default; attachment paths
 * are appended to it directly.
 */
val GBP_BASE_URL : String = System.getProperty("gbp.base.url") ?: "http://www.property-portal.example/la1"
val PROJECT_ID = "PROJECT_ID"
val IMAGE_TYPE_ID = "image_type_id"
val PLAY_SERVICE = "play_service"
val GMAP_NAME = "GMAP_NAME"
val TOKEN = "YOUR_API_TOKEN"
val ONGOING = 0
val DEVELOPED = 1
val PROJECT_TYPE = "project_type"
val COMMERCIAL = "Commercial"
val RESIDENTIAL = "Residential"
val GBP_FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID"

val GBP_FACEBOOK = "https://www.facebook.com/ExampleCompanyPage"
val GBP_YOUTUBE = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"
val GBP_EMAIL = "info@company.example"
val GBP_PHONE = "+915550000000"

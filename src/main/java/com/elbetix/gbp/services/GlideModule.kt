/*
 * Registers an AppGlideModule so Glide generates the app's Glide API.
 */
package com.elbetix.gbp.services

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()

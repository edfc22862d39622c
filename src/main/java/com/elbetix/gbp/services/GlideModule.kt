package com.elbetix.gbp.services

import com.bumptech.glide.module.AppGlideModule

class GlideModule : AppGlideModule()

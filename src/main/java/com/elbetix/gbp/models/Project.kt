/*
 * Describes one real-estate project in two forms: Gson fills it from JSON, and Room stores part of
 * it as a row in table "project". Every property is nullable with a null default, so missing JSON
 * keys leave a field null. Only the flat scalar fields are persisted, and id is the primary key.
 */
package com.elbetix.gbp.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity (tableName = "project")
data class Project (
        @SerializedName("id")           @PrimaryKey var id : Int? = null,
        @SerializedName("name")                     var name : String? = null,
        @SerializedName("product_line") @ColumnInfo(name = "product_line")   var productLine : String? = null,
        @SerializedName("price_range")  @ColumnInfo(name = "price_range")   var priceRange : String? = null,
        @SerializedName("area")                     var area : String? = null,
        @SerializedName("status")                   var status : Int? = null,
        @SerializedName("ptype_name")   @ColumnInfo(name = "ptype_name")   var ptype : String? = null,
        @SerializedName("location_id")  @ColumnInfo(name = "location_id")   var locationId: Int? = null,
        @SerializedName("porder")       @ColumnInfo(name = "porder")        var pOrder: Int? = null,
        @SerializedName("active")       @ColumnInfo(name = "active")        var active: String? = null,
        @SerializedName("description")  @Ignore                  var desc : String? = null,
        @SerializedName("address")                  var address : String? = null,
        @SerializedName("gmap_address") @Ignore                  var gmapAddress : String? = null,
        @SerializedName("lat")          @Ignore                  var lat: Double? = null,
        @SerializedName("lng")          @Ignore                  var lng: Double? = null,
        @SerializedName("project_image")            var logo: String? = null,

        @SerializedName("details")        @Ignore            var details : List<Specification>? = null,
        @SerializedName("specification")  @Ignore            var specs : List<Specification>? = null,
        @SerializedName("facilities")     @Ignore            var facilities : List<Specification>? = null
)

/*
 * Place returned by the server: a free-form address, an area code, and province, city and district
 * zones.
 */
package com.galbevo.commonbusiness.entity

data class PlaceInfoBean(
        var address: String,
        var adCode: String,
        var city: ZoneInfo,
        var district: ZoneInfo,
        var prov: ZoneInfo
)

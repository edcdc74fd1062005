package com.ralvotra.yzy.workbench.model.entity

/**
 * 地图上选定的位置
 */
class MapEntity(var location: String = "", var lat: Double = 0.0, var lng: Double = 0.0)

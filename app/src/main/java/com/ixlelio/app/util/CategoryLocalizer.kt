/*
 * Maps category names to display labels, Thai in Thai mode and English overrides otherwise, and
 * derives title-cased names from pack identifiers, using only fixed read-only maps.
 */
package com.ixlelio.app.util

object CategoryLocalizer {
    // English -> Thai mapping for core categories
    private val enToThMap = mapOf(
        "Idioms" to "สำนวน",
        "Medical" to "การแพทย์",
        "Immigration" to "ตรวจคนเข้าเมือง",
        "Car Breakdown" to "รถเสีย",
        "Bespoke" to "พิเศษ",
        "Personal" to "ส่วนตัว",
        "Manual" to "ป้อนเอง",
        "Favorites" to "รายการโปรด",
        "Essential" to "จำเป็น",
        "All" to "ทั้งหมดที่มี"
    )
    
    // English display overrides for category names
    private val enDisplayMap = mapOf(
        "All" to "All available"
    )

    fun localize(category: String, isThaiMode: Boolean): String {
        val map = if (isThaiMode) enToThMap else enDisplayMap
        // Tries an exact match, then a case-insensitive match, else returns the input unchanged;
        // e.g. "all" in English mode gives "All available".
        return map[category] ?: map.entries.firstOrNull { it.key.equals(category, true) }?.value ?: category
    }

    fun getFriendlyPackName(sourcePackId: String): String? {
        if (sourcePackId.isBlank() || sourcePackId.equals("Personal", true)) return null
        // For example, "Pack.Shared.car_breakdown.json" becomes "Car Breakdown"; a result that is
        // blank after cleanup returns null.
        var name = sourcePackId.removePrefix("Pack.Shared.").removePrefix("Pack.").removeSuffix(".json")
        name = name.replace("_", " ")
        return name.split(" ").filter { it.isNotBlank() }.joinToString(" ") { word ->
            word.replaceFirstChar { it.uppercase() }
        }.ifBlank { null }
    }
}

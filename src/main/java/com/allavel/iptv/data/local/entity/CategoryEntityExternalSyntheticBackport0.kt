/*
 * Declares an empty class that has no members, fields or behavior.
 */
package com.allavel.iptv.data.local.entity

class CategoryEntityExternalSyntheticBackport0

package com.allavel.iptv.ui.multiscreen

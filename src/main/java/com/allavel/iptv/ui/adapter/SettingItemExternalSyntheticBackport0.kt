package com.allavel.iptv.ui.adapter

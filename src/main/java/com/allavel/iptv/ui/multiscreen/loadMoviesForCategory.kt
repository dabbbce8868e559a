package com.allavel.iptv.ui.multiscreen

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

// Groups at most 2000 movies off the main thread and keeps the first 300 groups.
internal suspend fun MultiScreenViewModel.loadMoviesForCategory(category: String?) {
    // A null category loads every movie; first() takes one snapshot, so later repository changes
    // are not regrouped.
    val movies = if (category == null) contentRepo.movies.first()
                 else contentRepo.moviesByCategory(category).first()
    val groups = withContext(kotlinx.coroutines.Dispatchers.Default) {
        classificationEngine.groupMovies(movies.take(2000)).take(300)
    }
    _state.update { it.copy(movies = groups) }
}

package shoot.karizma.com.shoot.model

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pairs a comment with a flag recording whether it has loaded.
 */
class MessageLoadingModel(var commentsModel: CommentsModel,
                          var loaded: Boolean) {
    // The names NewsDetailActivity uses for the comment and its loaded flag
    val message: CommentsModel get() = commentsModel
    var success: Boolean get() = loaded; set(value) { loaded = value }
    // Flipped on each live update of the row
    val notify = AtomicBoolean()
}

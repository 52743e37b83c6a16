package shoot.karizma.com.shoot.model

/**
 * Pairs a comment with a flag recording whether it has loaded.
 */
class MessageLoadingModel(var commentsModel: CommentsModel,
                          var loaded: Boolean)

/*
 * Filters articles by kind: kind 0 defers to ArticleUtil and any other kind defers to the reader
 * page fragment. Both receive the owning article source, and the test argument must be an Article.
 */
package unnamed;

import java.io.Serializable;

import se.synenia.media.reader.screens.articlereader.ReaderPageFragment;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.prenly.domain.model.Article;

public final class ArticleFilter implements ArticlePredicate {
    public final int kind;
    public final ArticleSource owner;

    public ArticleFilter(ArticleSource articleSource, int i) {
        this.kind = i;
        this.owner = articleSource;
    }

    @Override
    public final boolean test(Serializable it) {
        switch (this.kind) {
            case 0:
                return ArticleUtil.acceptsArticle(this.owner, (Article) it);
            default:
                return ReaderPageFragment.acceptsArticle(this.owner, (Article) it);
        }
    }
}

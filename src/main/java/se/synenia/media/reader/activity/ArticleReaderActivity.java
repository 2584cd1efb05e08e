package se.synenia.media.reader.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The article reader screen; the reader settings dialog checks whether it is hosted here.
 */
public class ArticleReaderActivity extends AppCompatActivity {
}

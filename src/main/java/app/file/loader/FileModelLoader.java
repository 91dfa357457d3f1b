package app.file.loader;

import androidx.annotation.NonNull;

import java.io.File;

import q1.i_2;
import q1.k_2;

import t1.v_2;

/**
 * Every file model is accepted here, and each one is handed to a new FileDataFetcher.
 */
public class FileModelLoader implements k_2<File, File> {
    
    @Override
    public v_2<File> a(@NonNull File model, int width, int height, @NonNull i_2 options) {
        
     return new FileDataFetcher(model);
    }
    
    @Override
    public boolean b(@NonNull File model, @NonNull i_2 options) {
        // Returns true for every file, so this loader never declines a model.
        return true;
    }
}

package app.file.loader;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

/**
 * Every file model is accepted here, and each one is handed to a new FileResource.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {
    
    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        
     return new FileResource(model);
    }
    
    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        // Returns true for every file, so this loader never declines a model.
        return true;
    }
}

/*
 * Contract for decoders: canHandle checks whether a source is supported, and decode turns it into
 * a resource at the requested width and height.
 */
package unnamed;

import java.io.IOException;

public interface DataDecoder {

  boolean canHandle(Object source, DecodeOptions options)
    throws IOException;

  DecodedResource decode(Object source, int width, int height, DecodeOptions options)
    throws IOException;

}

package unnamed;

import app.text.ImageFailureCause;
import app.text.ImageRef;
import app.text.LoadedImage;
import app.text.TileRequester;
import app.text.Tile;

public class TileLayer extends BaseTileSource {
    
    BaseTileSource source;
    private byte zoom;
    private byte index;

    private final TileFactory tileFactory;
    
    TileLayer(TileFactory factory, BaseTileSource src, int zoomLevel, int layerIndex) {
        super(src.getPath(), src.getProperties());
        this.tileFactory = factory;
        this.source = src;
        this.zoom = (byte) zoomLevel;
        this.index = (byte) layerIndex;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Tile loadTile() {
        LoadedImage loadedImage = tileFactory.getImageStore().find(super.getPath());
        if (!loadedImage.isLoaded()) {
            Log.logger.warn(messages[1]);
            loadedImage.load();
        }
        return tileFactory.createTile(loadedImage, zoom, index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TileLayer) {
            TileLayer thatTileInfo = (TileLayer) obj;

            if (!super.equals(thatTileInfo)) {
                return false;
            } else if (zoom != thatTileInfo.zoom || index != thatTileInfo.index) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDirect() {
        return true;
    }
    
    @Override
    public boolean isDeferred() {
        return false;
    }
    
    @Override
    public boolean isCacheable() {
        return true;
    }
    
    @Override
    public ImageRef render(TileRequester src) {
        Tile tile = loadTile();
        if(tile == null) {
            return ImageRef.failed(ImageFailureCause.NONE, messages[0]);
        }
        return ImageRef.of(source.getPath(), src, tile);
    }
    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "G\03315vHSvS7zwM[3\035;a\"CZ3\037;tfD[3G\03315vHSvT'5kL^t\026tbcR\037}\034 5nN^w\02605{DK)S8zcEV}\024t|v\001Q|\004";
        int packedLength = "G\03315vHSvS7zwM[3\035;a\"CZ3\037;tfD[3G\03315vHSvT'5kL^t\026tbcR\037}\034 5nN^w\02605{DK)S8zcEV}\024t|v\001Q|\004"
                .length();
        char chunkLength = '\u001c';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (59 ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
    
    }

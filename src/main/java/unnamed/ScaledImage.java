package unnamed;

import annotations.Derived;
import annotations.NotNull;
import annotations.Nullable;
import unnamed.FilterConstants;
import app.text.RangePanorama;

/**
 * RangePanorama that can additionally read from a differently scaled fallback grid.
 */
public class ScaledImage extends RangePanorama {

    /**
     * fallback grid, may be {@code null}
     */
    @NotNull protected RangePanorama fallback;
    
    /**
     * multiplier that maps coordinates of this grid onto the fallback
     */
    private double scale;
    private static final String[] labels;

    // decodes the label table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "3\001*\003dC\011`E%\027mK[g\015&EpC\010|\0116\021kI\0253\024U\004/\011`G\030xE1\000qI\027f\021*\012l\006 G\015&EeT\022wE+\004q\006\025|E%\004nJ\031r\006(EvI[p\0123\034";
        int packedLength = "3\001*\003dC\011`E%\027mK[g\015&EpC\010|\0116\021kI\0253\024U\004/\011`G\030xE1\000qI\027f\021*\012l\006 G\015&EeT\022wE+\004q\006\025|E%\004nJ\031r\006(EvI[p\0123\034"
                .length();
        char chunkLength = '\u001d';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (18 ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
    }
    
    @Nullable
    public static ScaledImage wrap(@Nullable RangePanorama image, @Nullable RangePanorama fallback) {
        if (image == null) {
            return null;
        }
        return new ScaledImage(image, fallback);
    }
    
    protected ScaledImage(@NotNull RangePanorama image, @Nullable RangePanorama fallback) {
        super(image);
        
        this.fallback = fallback;
        
        if (hasFallback()) {
            if (getResolution() != fallback.getResolution()) {
                Log.logger.warn(new StringBuilder(labels[1]).append(fallback.getResolution()).append(labels[0]).append(getResolution()).append("").toString());
            }
            
            updateScale(true);
        }
    }
    
    private void updateScale(boolean force) {
        
        // never update scale if we already have one!
        if(!force && getScale() != 0) {
            return;
        }
        
        double fallbackFactor = fallback.getResolution();
        double factor         = getResolution();
        
        if(fallbackFactor == 0 || factor == 0) {
            scale = 0;
        } else {
            scale = fallbackFactor / factor;
        }
    }
    
    public double getScale() {
        return scale;
    }
    
    public static ScaledImage chain(RangePanorama image, RangePanorama fallback) {
        
        if (image == null) {
            return null;
        }
        
        return new ScaledImage(image, fallback);
        
    }
    
    public RangePanorama assignFallback() {
        fallback = createFallback();
        
        return fallback;
    }
    
    public RangePanorama getOrCreateFallback() {
        if(!hasFallback()) {
            assignFallback();
        }
        
        return fallback;
    }
    
    public RangePanorama getFallback() {
        return fallback;
    }
    
    public final boolean hasFallback() {
        return fallback != null;
    }

    /**
     * returns the filter constant for the given pixel location <br/>
     * the fallback is asked first with the scaled location, then this grid with the unscaled one
     */
    @Override
    public FilterConstants getFilter(int x, int y) {
        int sourceX = x;
        int sourceY = y;
        if(hasFallback()) {
            RangePanorama greyDownSampledOverviewImage = fallback;
            sourceX = x;
            sourceY = y;
            updateScale(false);
            if(getScale() != 1) {
                sourceX = (int) Math.round(x * getScale());
                sourceY = (int) Math.round(y * getScale());
            }
            
            FilterConstants value = computeFilter(greyDownSampledOverviewImage.getImage(), greyDownSampledOverviewImage.getInfo(), sourceX, sourceY);
            if(value != FilterConstants.UNDEFINED) {
                return value;
            }
        }
        
        return computeFilter(getImage(), getInfo(), x, y);
    }
    
    @Override
    public double getValue(int x, int y) {

        int sourceX = x;
        int sourceY = y;

        if(hasFallback()){
            RangePanorama greyDownSampledOverviewImage = fallback;
            sourceX = x;
            sourceY = y;
            updateScale(false);
            if(getScale() != 1) {
                sourceX = (int) Math.round(x * getScale());
                sourceY = (int) Math.round(y * getScale());
            }
            
            FilterConstants value = computeFilter(greyDownSampledOverviewImage.getImage(), greyDownSampledOverviewImage.getInfo(), sourceX, sourceY);        
            if(value != FilterConstants.UNDEFINED) {
                return greyDownSampledOverviewImage.getValue(sourceX, sourceY);
            }
        }
        
        return super.getValue(x, y);
    }

    @Override
    public ColorSample getSample(int x, int y) {
        int flag = Counter.getFlag();
        int rgb;
        int sourceX = x;
        int sourceY = y;
        sample: {
            if(hasFallback()) {
                RangePanorama greyscaleDownSampledImage = fallback;
                sourceX = x;
                sourceY = y;
                updateScale(false);
                if(getScale() != 1) {
                    sourceX = (int) Math.round(x * getScale());
                    sourceY = (int) Math.round(y * getScale());
                }
                
                FilterConstants value = computeFilter(greyscaleDownSampledImage.getImage(), greyscaleDownSampledImage.getInfo(), sourceX, sourceY);
                if(value != FilterConstants.UNDEFINED) {
                    rgb = fallback.getImage().getRGB(sourceX, sourceY);
                    if (flag == 0) {
                        break sample;
                    }
                }
                rgb = getImage().getRGB(sourceX, sourceY); 
                if (flag == 0) {
                    break sample;
                }
            }
            try {
                rgb = getImage().getRGB(x, y);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                rgb = 0;
            }
        }
        
        return new ColorSample(getInfo(), rgb, getResolution(), getOrigin());
    }
    
    public static ScaledImage derive(ScaledImage other, int type, boolean reset) {
        
        RangePanorama myImage = other.convert(type, reset);
        RangePanorama myFallback = null;
        if (other.hasFallback()) {
            myFallback = other.fallback.convert(type, reset);
        }
        
        return new ScaledImage(myImage, myFallback);
    }
    
    public void clearFallback() {
        
        if(!hasFallback()) {
            return;
        }
        fallback = null;
        
    }
    
    @Derived
    public ScaledImage copyWithFallback() {
        int flag = Counter.getFlag();
        RangePanorama copy = RangePanorama.copyOf(this);
        if(hasFallback()) {
            RangePanorama.copyInto(copy, getFallback());
            if(flag != 0) {
                Log.logger.warn(labels[2]);
            }
        } else {
            Log.logger.warn(labels[2]);
        }
        
        return new ScaledImage(this, copy);
    }
}

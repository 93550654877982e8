/**
 * Holds the timing and field-width settings for a stream, coded as a preset byte and, for preset 0
 * only, a custom block. parseBody, writeBody and bodySize each call applyPreset before testing any
 * flags, so for presets 1 and 2 every path sees the preset's fixed values. Three blocks are
 * included or skipped the same way on every path. The 15-byte custom block appears only for preset
 * 0, the 8-byte extra block only when hasExtra is set, and two lengthBits-wide time stamps unless
 * fixedSize is set.
 */
public class ConfigBox extends FieldBase {
    
    public int
        preset, // mode: 0 = custom fields follow, 1 and 2 = built-in presets
        lengthBits, // length of each value, in bits.
        ocrLength,
        auLength;
    
    public boolean
        useAccessUnitStart,
        useAccessUnitEnd,
        useRandomAccessPoint,
        randomAccessUnitsOnly,
        usePadding,
        fixedSize,
        useIdle,
        hasExtra; // has extra int fields
        
    public long 
        startOffset,
        timeScale,
        startDecodingTimeStamp,
        startCompositionTimeStamp;
        
    public int
        durationTimeScale, accessUnitDuration, compositionUnitDuration;        
        
    public int
        instantBitrateLength,
        degradationPriorityLength,
        auSeqNumLength,
        packetSeqNumLength;
    
    private int padding;
                                                           
    public ConfigBox() {
        this(1);
    }
            
    public ConfigBox(int mode) {     
        super(6);                        
        // Presets 1 and 2 set every field; any other mode sets only preset, so a custom record
        // needs its fields assigned before it is written.
        applyPreset(mode);
    }
    
    public ConfigBox(BitBuffer src) throws BoxFormatException {
        super(src, 6);                        
    }

    public final void parseBody() {
        preset = super.stream.readBits(8);
        // The preset's fixed values are loaded first so the hasExtra and fixedSize tests below are
        // right for presets 1 and 2. For a preset other than 0, 1 or 2, nothing is reset or read,
        // and those tests use whatever values the object already holds.
        applyPreset(preset);
        if (preset == 0) {
            useAccessUnitStart = super.stream.readFlag();
            useAccessUnitEnd = super.stream.readFlag();
            useRandomAccessPoint = super.stream.readFlag();
            
            randomAccessUnitsOnly = super.stream.readFlag();
            usePadding = super.stream.readFlag();
            this.fixedSize = super.stream.readFlag();
            useIdle = super.stream.readFlag();            
            
            hasExtra = super.stream.readFlag();
            timeScale = super.stream.readLong(32);
            startOffset = super.stream.readLong(32);                        
            lengthBits = super.stream.readBits(8);                        
            ocrLength = super.stream.readBits(8);
            auLength = super.stream.readBits(8);
            instantBitrateLength = super.stream.readBits(8);
            
            // Widths of 4, 5, 5 and 2 bits fill exactly two bytes. That brings the custom block to
            // 1 flag byte + 8 + 4 + 2 = 15 bytes, the figure bodySize adds.
            degradationPriorityLength = super.stream.readBits(4);
            auSeqNumLength = super.stream.readBits(5);
            packetSeqNumLength = super.stream.readBits(5);
            padding = super.stream.readBits(2);
        }
        if (hasExtra) {
            durationTimeScale = super.stream.readBits(32);
            accessUnitDuration = super.stream.readBits(16);
            compositionUnitDuration = super.stream.readBits(16);            
        }        
        if (!fixedSize) {
            // startDecodingTimeStamp and startCompositionTimeStamp are each lengthBits wide, so
            // their width depends on the lengthBits read above or set by the preset.
            this.startDecodingTimeStamp = super.stream.readLong(this.lengthBits);
            this.startCompositionTimeStamp = super.stream.readLong(this.lengthBits);            
        }        
    }
    
    public final void writeBody() {              
        super.stream.writeBits(preset, 8);
        // For presets 1 and 2 this overwrites any field changed since parsing or construction, so
        // only preset 0 writes caller-set values.
        applyPreset(preset);
        if (preset == 0) {
            super.stream.writeFlag(useAccessUnitStart);
            super.stream.writeFlag(useAccessUnitEnd);
            super.stream.writeFlag(useRandomAccessPoint);
            
            super.stream.writeFlag(randomAccessUnitsOnly);
            super.stream.writeFlag(usePadding);
            super.stream.writeFlag(fixedSize);
            super.stream.writeFlag(useIdle);
            
            super.stream.writeFlag(hasExtra);
            super.stream.writeBits(timeScale, 32);
            super.stream.writeBits(startOffset, 32); 
            super.stream.writeBits(lengthBits, 8);
            super.stream.writeBits(ocrLength, 8);
            super.stream.writeBits(auLength, 8);
            super.stream.writeBits(instantBitrateLength, 8);     
            
            super.stream.writeBits(degradationPriorityLength, 4);
            super.stream.writeBits(auSeqNumLength, 5);
            super.stream.writeBits(packetSeqNumLength, 5);
            // The two padding bits are always written as 3, whatever was read into padding.
            super.stream.writeBits(3, 2);
        } 
        if (hasExtra) {
            super.stream.writeBits(durationTimeScale, 32);
            super.stream.writeBits(accessUnitDuration, 16);    
            super.stream.writeBits(compositionUnitDuration, 16);                        
        }      
        if (!fixedSize) {
            super.stream.writeBits(this.startDecodingTimeStamp, this.lengthBits);
            super.stream.writeBits(this.startCompositionTimeStamp, this.lengthBits);
        }                
    }
        
    public final int bodySize() {
        int result = 1;    
        // Called so the flags match the preset before counting: preset 1 gives 1 + (64 + 7) / 8 =
        // 9 bytes, preset 2 gives 1 byte.
        applyPreset(preset);
        if (preset == 0) result += 15;
        // durationTimeScale, accessUnitDuration and compositionUnitDuration take 32 + 16 + 16 = 64
        // bits.
        if (this.hasExtra) result += 8;
        // Two time stamps of lengthBits each, rounded up to whole bytes: lengthBits 20 gives (40 +
        // 7) / 8 = 5 bytes.
        if (!this.fixedSize) result += (2 * this.lengthBits + 7)/8;
        return result;
    }    
               
    /**
     * Presets 1 and 2 differ only in fixedSize: preset 1 keeps the two 32-bit start time stamps,
     * preset 2 drops them.
     */
    public final void applyPreset(int preset) {   
        this.preset = preset;
        switch (preset) {
            case 1:
                this.useAccessUnitStart = false;
                this.useAccessUnitEnd = false;
                this.useRandomAccessPoint = false;
                this.randomAccessUnitsOnly = false;
                this.usePadding = false;
                this.fixedSize = false;
                this.useIdle = false;
                this.hasExtra = false;
                this.timeScale = 1000L;
                this.startOffset = 0L;
                this.startDecodingTimeStamp = 0L;
                this.startCompositionTimeStamp = 0L;
                this.lengthBits = 32;
                this.ocrLength = 0;
                this.auLength = 0;
                this.instantBitrateLength = 0;
                this.degradationPriorityLength = 0;
                this.auSeqNumLength = 0;
                this.packetSeqNumLength = 0;
                this.durationTimeScale = 0;
                this.accessUnitDuration = 0;
                this.compositionUnitDuration = 0;
                break;
            case 2:
                this.useAccessUnitStart = false;
                this.useAccessUnitEnd = false;
                this.useRandomAccessPoint = false;
                this.randomAccessUnitsOnly = false;
                this.usePadding = false;
                this.fixedSize = true;
                this.useIdle = false;
                this.hasExtra = false;
                this.timeScale = 1000L;
                this.startOffset = 0L;
                this.startDecodingTimeStamp = 0L;
                this.startCompositionTimeStamp = 0L;
                this.lengthBits = 32;
                this.ocrLength = 0;
                this.auLength = 0;
                this.instantBitrateLength = 0;
                this.degradationPriorityLength = 0;
                this.auSeqNumLength = 0;
                this.packetSeqNumLength = 0;
                this.durationTimeScale = 0;
                this.accessUnitDuration = 0;
                this.compositionUnitDuration = 0;
                break;
        }
    }
    
}

/**
 * Record type 6. Presets 1 and 2 fill every field with fixed values, and only preset 0 carries the
 * fields in the stream.
 */
public class ConfigBox extends FieldBase {
    
    public int
        preset, // mode: 0 = custom fields follow, 1 and 2 = built-in presets
        lengthBits, // length of each value, in bits.
        countA,
        countB;
    
    public boolean
        alpha,
        beta,
        gamma,
        delta,
        epsilon,
        fixedSize,
        eta,
        hasExtra; // has extra int fields
        
    public long 
        startOffset,
        timeScale,
        valueA,
        valueB;
        
    public int
        extraA, extraB, extraC;        
        
    public int
        countC,
        flags4,
        fieldA,
        fieldB;
    
    private int padding;
                                                           
    public ConfigBox() {
        this(1);
    }
            
    public ConfigBox(int mode) {     
        super(6);                        
        applyPreset(mode);
    }
    
    public ConfigBox(BitBuffer src) throws BoxFormatException {
        super(src, 6);                        
    }

    public final void parseBody() {
        preset = super.stream.readBits(8);
        // Runs before the fields are read, so presets 1 and 2 fill the defaults and preset 0
        // leaves the fields to be read next.
        applyPreset(preset);
        if (preset == 0) {
            alpha = super.stream.readFlag();
            beta = super.stream.readFlag();
            gamma = super.stream.readFlag();
            
            delta = super.stream.readFlag();
            epsilon = super.stream.readFlag();
            this.fixedSize = super.stream.readFlag();
            eta = super.stream.readFlag();            
            
            hasExtra = super.stream.readFlag();
            timeScale = super.stream.readLong(32);
            startOffset = super.stream.readLong(32);                        
            lengthBits = super.stream.readBits(8);                        
            countA = super.stream.readBits(8);
            countB = super.stream.readBits(8);
            countC = super.stream.readBits(8);
            
            flags4 = super.stream.readBits(4);
            fieldA = super.stream.readBits(5);
            fieldB = super.stream.readBits(5);
            // The 2 bits are read into padding but written back as 3.
            padding = super.stream.readBits(2);
        }
        if (hasExtra) {
            extraA = super.stream.readBits(32);
            extraB = super.stream.readBits(16);
            extraC = super.stream.readBits(16);            
        }        
        if (!fixedSize) {
            // valueA and valueB are each lengthBits wide, so their width depends on the lengthBits
            // read above or set by the preset.
            this.valueA = super.stream.readLong(this.lengthBits);
            this.valueB = super.stream.readLong(this.lengthBits);            
        }        
    }
    
    public final void writeBody() {              
        super.stream.writeBits(preset, 8);
        // Reapplying the preset here means a preset 1 or 2 box always writes its preset values,
        // even when its fields were changed.
        applyPreset(preset);
        if (preset == 0) {
            super.stream.writeFlag(alpha);
            super.stream.writeFlag(beta);
            super.stream.writeFlag(gamma);
            
            super.stream.writeFlag(delta);
            super.stream.writeFlag(epsilon);
            super.stream.writeFlag(fixedSize);
            super.stream.writeFlag(eta);
            
            super.stream.writeFlag(hasExtra);
            super.stream.writeBits(timeScale, 32);
            super.stream.writeBits(startOffset, 32); 
            super.stream.writeBits(lengthBits, 8);
            super.stream.writeBits(countA, 8);
            super.stream.writeBits(countB, 8);
            super.stream.writeBits(countC, 8);     
            
            super.stream.writeBits(flags4, 4);
            super.stream.writeBits(fieldA, 5);
            super.stream.writeBits(fieldB, 5);
            super.stream.writeBits(3, 2);
        } 
        if (hasExtra) {
            super.stream.writeBits(extraA, 32);
            super.stream.writeBits(extraB, 16);    
            super.stream.writeBits(extraC, 16);                        
        }      
        if (!fixedSize) {
            super.stream.writeBits(this.valueA, this.lengthBits);
            super.stream.writeBits(this.valueB, this.lengthBits);
        }                
    }
        
    public final int bodySize() {
        int result = 1;    
        applyPreset(preset);
        // The preset 0 block is 8 flags + 32 + 32 + 4×8 + 4 + 5 + 5 + 2 = 120 bits, which is 15
        // bytes.
        if (preset == 0) result += 15;
        if (this.hasExtra) result += 8;
        // Two values share the rounding; with lengthBits = 32 this gives (64 + 7) / 8 = 8 bytes.
        if (!this.fixedSize) result += (2 * this.lengthBits + 7)/8;
        return result;
    }    
               
    /**
     * Values outside 1 and 2 only set preset and keep whatever fields are already there.
     */
    public final void applyPreset(int preset) {   
        this.preset = preset;
        switch (preset) {
            case 1:
                this.alpha = false;
                this.beta = false;
                this.gamma = false;
                this.delta = false;
                this.epsilon = false;
                this.fixedSize = false;
                this.eta = false;
                this.hasExtra = false;
                this.timeScale = 1000L;
                this.startOffset = 0L;
                this.valueA = 0L;
                this.valueB = 0L;
                this.lengthBits = 32;
                this.countA = 0;
                this.countB = 0;
                this.countC = 0;
                this.flags4 = 0;
                this.fieldA = 0;
                this.fieldB = 0;
                this.extraA = 0;
                this.extraB = 0;
                this.extraC = 0;
                break;
            case 2:
                this.alpha = false;
                this.beta = false;
                this.gamma = false;
                this.delta = false;
                this.epsilon = false;
                this.fixedSize = true;
                this.eta = false;
                this.hasExtra = false;
                this.timeScale = 1000L;
                this.startOffset = 0L;
                this.valueA = 0L;
                this.valueB = 0L;
                this.lengthBits = 32;
                this.countA = 0;
                this.countB = 0;
                this.countC = 0;
                this.flags4 = 0;
                this.fieldA = 0;
                this.fieldB = 0;
                this.extraA = 0;
                this.extraB = 0;
                this.extraC = 0;
                break;
        }
    }
    
}

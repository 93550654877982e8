/*
 * Commands pass through three queues. enable turns the current table into pending commands stamped
 * with its duration; start moves pending to ready unless stopped; push decodes incoming packets
 * into deferred commands stamped with the master clock. flush runs the ready commands and then the
 * deferred ones against the host, in queue order. apply must have supplied the session header and
 * table before enable or push.
 */
import java.util.Vector;

/**
 * Queues commands and hands them to the CommandVisitor for execution.
 */
public class StreamController extends Element implements PacketSink {
    
    private CommandVisitor host;
    private PlayerEvents settings;    
    private ItemSource metadata;
    private MasterClock clock;
    
    private SessionHeader header;
    private ComponentGroup table;    
    
    private Vector 
        pending, // commands built from the current table
        ready, // commands ready to execute
        deferred; // commands decoded from pushed data
        
    private boolean 
        paused, 
        resumeRequested;        

    public StreamController() {
        pending = new Vector();        
        ready = new Vector();
        deferred = new Vector();   
        paused = false;
        resumeRequested = false;
    }
    
    public StreamController(CommandVisitor target, MasterClock clock, PlayerEvents playerSettings) {
        this();
        this.settings = playerSettings;
        this.clock = clock;
        setHost(target);
    }
    
    public final synchronized void flush() {
        int size = ready.size();
        for (int i = 0; i < size; ++i) {
            BoxFactory temp = (BoxFactory) ready.elementAt(i);
            // Null entries are skipped, and the whole ready queue is cleared after one pass.
            if (temp != null) temp.parse(this.host);
        }
        ready.removeAllElements();
        // Drained from the front until empty, in arrival order.
        while (!deferred.isEmpty()) {
            BoxFactory temp = (BoxFactory) deferred.firstElement();
            if (temp != null) temp.parse(this.host);
            deferred.removeElementAt(0);
        }
    }
        
    public final synchronized void start() {
        if (paused) {
            // A start while stopped is remembered and replayed by reset.
            resumeRequested = true;
            return;
        }
        int size = pending.size();
        for (int i = 0; i < size; ++i) 
            ready.addElement(pending.elementAt(i));
        pending.removeAllElements();        
    }

    public final void push(byte[] data) {
        try {
            // Uses the header and lookup set through apply; any exception here is caught and the
            // call returns.
            ComponentGroup table = new ComponentGroup(this.header, this.table.getLookup());        
            table.read(new BitBuffer(data));            
            long timeStamp = clock.getMasterTime();            
            Component3[] boxes = table.toArray();
            for (int i = 0; i < boxes.length; ++i) {
                deferred.addElement(
                    BoxFactory.createBox(boxes[i], timeStamp)
                );
            }  
        } catch (Exception err) {
        }        
    }
    
    public final synchronized void stop() {
        paused = true;
    }
    
    public final void reset() {         
        paused = false;
        // Several starts during a pause collapse into this one replay.
        if (resumeRequested) {
            start();
            resumeRequested = false;
        }        
    }    
       
    public final void enable() {                      
        long timeStamp = table.getDuration();
        Component3[] boxes = table.toArray();
        for (int i = 0; i < boxes.length; ++i) {
            pending.addElement(
                BoxFactory.createBox(boxes[i], timeStamp)
            );
        }
    }     
    
    public final void attach(ItemSource data, MasterClock sysClock) {
        metadata = data;
        clock = sysClock;
        // The rebind is skipped while no host is set.
        if (host != null) {
            host.bind(
                this,
                this.settings,
                this.metadata,
                this.clock
            );
        }
    }
    
    public final void apply(Object arg1, Object arg2) {
        if (arg1 instanceof SessionHeader) {
            header = (SessionHeader) arg1;   
            // Pixel metrics follow hasPadding, and without a size, -1 by -1 is passed as the size
            // range.
            host.setPixelMetrics(header.hasPadding);            
            if (header.hasSize) {
                host.setSizeRange(header.width, header.height);
            } else {
                host.setSizeRange(-1, -1);
            }
        }
        if (arg2 instanceof ComponentGroup) table = (ComponentGroup) arg2;      
    }
    
    public final void setHost(CommandVisitor target){
        this.host = target;
        // Binds at once with the current settings, metadata and clock; from the three-argument
        // constructor, metadata is still null here.
        this.host.bind(
            this,
            this.settings,
            this.metadata,
            this.clock
        );
    }
      
}

import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The BIFS node-coding tables (ISO/IEC 14496-1, versions 1 to 4) behind {@link BitCodec}: node
 * types are positions in the SFWorldNode order, NDTs are indexed as in {@link #NDTS}.
 * Each node row lists its fields in all-field order as event type (f field, i eventIn, o eventOut,
 * e exposedField), field type and, for node fields, the NDT; "n*" repeats a field n times and
 * the indices after "/" are the dynamic fields. Each NDT row is: level, NDT, code width, nodes
 * in code order. The rows are parsed once, when the class is loaded.
 */
public class ClassInit {

    /** Field kinds as {@link SingleField#decode} numbers them, from 1. */
    private static final String[] KINDS = {"Bool", "CommandBuffer", "Color", "", "Float", "Image",
        "Int32", "Node", "Rotation", "Script", "String", "Time", "URL", "Vec2f", "Vec3f"};

    /** The 31 version-1 NDTs in alphabetical order, then those of later versions. */
    private static final String[] NDTS = {"2D", "3D", "Appearance", "Audio", "Background2D",
        "Background3D", "Color", "Coordinate2D", "Coordinate", "Expression", "FAP", "FDP", "FIT",
        "FaceDefMesh", "FaceDefTables", "FaceDefTransform", "Fog", "FontStyle", "Geometry",
        "LineProperties", "Material", "NavigationInfo", "Normal", "Streaming", "TextureCoordinate",
        "Texture", "TextureTransform", "Top", "Viewpoint", "Viseme", "World", "BAP", "BDP",
        "BodyDefTable", "BodySegmentConnectionHint", "PerceptualParameter", "Temporal", "Viewport"};

    /**
     * A row's position is its node type, so the rows must keep this order, and each first token
     * must be unique because NDT_ROWS looks nodes up by it. Types 0 to 99 belong to version 1, 100
     * to 111 to version 2, 112 to 114 to version 3 and 115 to 119 to version 4, matching MAX.
     */
    private static final String[] NODES = {
        /*   0 */ "Anchor iMFNode:3D iMFNode:3D eMFNode:3D eSFString eMFString eMFURL iSFBool",
        /*   1 */ "AnimationStream eSFBool eSFFloat eSFTime eSFTime eMFURL oSFTime oSFBool / 1",
        /*   2 */ "Appearance eSFNode:Material eSFNode:Texture eSFNode:TextureTransform",
        /*   3 */ "AudioBuffer eSFBool eSFFloat eSFTime eSFTime eMFNode:Audio eSFInt32 eMFInt32 eSFFloat oSFTime oSFBool / 1",
        /*   4 */ "AudioClip eSFString eSFBool eSFFloat eSFTime eSFTime eMFURL oSFTime oSFBool / 2",
        /*   5 */ "AudioDelay iMFNode:Audio iMFNode:Audio eMFNode:Audio eSFTime fSFInt32 fMFInt32",
        /*   6 */ "AudioFX iMFNode:Audio iMFNode:Audio eMFNode:Audio eSFString eSFString eMFFloat fSFInt32 fMFInt32 / 5",
        /*   7 */ "AudioMix iMFNode:Audio iMFNode:Audio eMFNode:Audio eSFInt32 eMFFloat fSFInt32 fMFInt32 / 4",
        /*   8 */ "AudioSource iMFNode:Audio iMFNode:Audio eMFNode:Audio eMFURL eSFFloat eSFFloat eSFTime eSFTime fSFInt32 fMFInt32 / 4 5",
        /*   9 */ "AudioSwitch iMFNode:Audio iMFNode:Audio eMFNode:Audio eMFInt32 fSFInt32 fMFInt32",
        /*  10 */ "Background iSFBool eMFFloat eMFColor 6*eMFURL eMFFloat eMFColor oSFBool / 1 2 9 10",
        /*  11 */ "Background2D iSFBool eSFColor eMFURL oSFBool / 1",
        /*  12 */ "Billboard iMFNode:3D iMFNode:3D eMFNode:3D eSFVec3f / 3",
        /*  13 */ "Bitmap eSFVec2f / 0",
        /*  14 */ "Box fSFVec3f",
        /*  15 */ "Circle eSFFloat / 0",
        /*  16 */ "Collision iMFNode:3D iMFNode:3D eMFNode:3D eSFBool fSFNode:3D oSFTime",
        /*  17 */ "Color eMFColor / 0",
        /*  18 */ "ColorInterpolator iSFFloat eMFFloat eMFColor oSFColor",
        /*  19 */ "CompositeTexture2D iMFNode:2D iMFNode:2D eMFNode:2D eSFInt32 eSFInt32 eSFNode:Background2D eSFNode:Viewport fSFInt32",
        /*  20 */ "CompositeTexture3D iMFNode:3D iMFNode:3D eMFNode:3D eSFInt32 eSFInt32 eSFNode:Background3D eSFNode:Fog eSFNode:NavigationInfo eSFNode:Viewpoint fSFBool fSFBool",
        /*  21 */ "Conditional iSFBool iSFBool eSFCommandBuffer oSFBool",
        /*  22 */ "Cone fSFFloat fSFFloat fSFBool fSFBool",
        /*  23 */ "Coordinate eMFVec3f / 0",
        /*  24 */ "Coordinate2D eMFVec2f / 0",
        /*  25 */ "CoordinateInterpolator iSFFloat eMFFloat eMFVec3f oMFVec3f",
        /*  26 */ "CoordinateInterpolator2D iSFFloat eMFFloat eMFVec2f oMFVec2f",
        /*  27 */ "Curve2D eSFNode:Coordinate2D eSFFloat eMFInt32 / 1",
        /*  28 */ "Cylinder fSFBool fSFFloat fSFFloat fSFBool fSFBool",
        /*  29 */ "CylinderSensor eSFBool eSFFloat eSFBool eSFFloat eSFFloat eSFFloat oSFBool oSFRotation oSFVec3f",
        /*  30 */ "DirectionalLight eSFFloat eSFColor eSFVec3f eSFFloat eSFBool / 0 1 2 3",
        /*  31 */ "DiscSensor eSFBool eSFBool eSFFloat eSFFloat eSFFloat oSFBool oSFFloat oSFVec2f",
        /*  32 */ "ElevationGrid iMFFloat eSFNode:Color eSFNode:Normal eSFNode:TextureCoordinate fMFFloat fSFBool fSFBool fSFFloat fSFBool fSFBool fSFInt32 fSFFloat fSFInt32 fSFFloat",
        /*  33 */ "Expression 4*eSFInt32 eSFBool eSFBool",
        /*  34 */ "Extrusion iMFVec2f iMFRotation iMFVec2f iMFVec3f fSFBool fSFBool fSFBool fSFFloat fMFVec2f fSFBool fMFRotation fMFVec2f fSFBool fMFVec3f",
        /*  35 */ "Face eSFNode:FAP eSFNode:FDP eSFNode:FIT eSFNode:Audio eMFNode:3D",
        /*  36 */ "FaceDefMesh fSFNode:3D fMFInt32 fMFInt32 fMFVec3f",
        /*  37 */ "FaceDefTables fSFInt32 fSFInt32 eMFNode:FaceDefMesh eMFNode:FaceDefTransform",
        /*  38 */ "FaceDefTransform fSFNode:3D fSFInt32 fSFRotation fSFVec3f fSFVec3f",
        /*  39 */ "FAP eSFNode:Viseme eSFNode:Expression 66*eSFInt32",
        /*  40 */ "FDP eSFNode:Coordinate eSFNode:TextureCoordinate eMFNode:FaceDefTables eMFNode:3D fSFBool",
        /*  41 */ "FIT 7*eMFInt32 eMFFloat eMFFloat",
        /*  42 */ "Fog eSFColor eSFString eSFFloat iSFBool oSFBool / 0 2",
        /*  43 */ "FontStyle eMFString eSFBool eMFString eSFString eSFBool eSFFloat eSFFloat eSFString eSFBool",
        /*  44 */ "Form iMFNode:2D iMFNode:2D eMFNode:2D eSFVec2f eMFInt32 eMFString eMFInt32 / 3",
        /*  45 */ "Group iMFNode:3D iMFNode:3D eMFNode:3D",
        /*  46 */ "ImageTexture eMFURL fSFBool fSFBool",
        /*  47 */ "IndexedFaceSet 4*iMFInt32 eSFNode:Color eSFNode:Coordinate eSFNode:Normal eSFNode:TextureCoordinate fSFBool fMFInt32 fSFBool fSFBool fMFInt32 fSFFloat fMFInt32 fSFBool fSFBool fMFInt32",
        /*  48 */ "IndexedFaceSet2D iMFInt32 iMFInt32 iMFInt32 eSFNode:Color eSFNode:Coordinate2D eSFNode:TextureCoordinate fMFInt32 fSFBool fSFBool fMFInt32 fMFInt32",
        /*  49 */ "IndexedLineSet iMFInt32 iMFInt32 eSFNode:Color eSFNode:Coordinate fMFInt32 fSFBool fMFInt32",
        /*  50 */ "IndexedLineSet2D iMFInt32 iMFInt32 eSFNode:Color eSFNode:Coordinate2D fMFInt32 fSFBool fMFInt32",
        /*  51 */ "Inline eMFURL",
        /*  52 */ "LOD eMFNode:3D fSFVec3f fMFFloat",
        /*  53 */ "Layer2D iMFNode:2D iMFNode:2D eMFNode:2D eSFVec2f eSFNode:Background2D eSFNode:Viewport / 3",
        /*  54 */ "Layer3D iMFNode:3D iMFNode:3D eMFNode:3D eSFVec2f eSFNode:Background3D eSFNode:Fog eSFNode:NavigationInfo eSFNode:Viewpoint / 3",
        /*  55 */ "Layout iMFNode:2D iMFNode:2D eMFNode:2D eSFBool eSFVec2f eSFBool eMFString eSFBool eSFBool eSFFloat eSFBool eSFBool eSFBool eSFFloat eSFInt32 / 4 9 13",
        /*  56 */ "LineProperties eSFColor eSFInt32 eSFFloat / 0 2",
        /*  57 */ "ListeningPoint iSFBool eSFBool eSFRotation eSFVec3f fSFString oSFTime oSFBool / 2 3",
        /*  58 */ "Material eSFFloat eSFColor eSFColor eSFFloat eSFColor eSFFloat / 0 1 2 3 4 5",
        /*  59 */ "Material2D eSFColor eSFBool eSFNode:LineProperties eSFFloat / 0 3",
        /*  60 */ "MovieTexture eSFBool eSFFloat eSFTime eSFTime eMFURL fSFBool fSFBool oSFTime oSFBool / 1",
        /*  61 */ "NavigationInfo iSFBool eMFFloat eSFBool eSFFloat eMFString eSFFloat oSFBool / 5",
        /*  62 */ "Normal eMFVec3f / 0",
        /*  63 */ "NormalInterpolator iSFFloat eMFFloat eMFVec3f oMFVec3f",
        /*  64 */ "OrderedGroup iMFNode:3D iMFNode:3D eMFNode:3D eMFFloat",
        /*  65 */ "OrientationInterpolator iSFFloat eMFFloat eMFRotation oSFRotation",
        /*  66 */ "PixelTexture eSFImage fSFBool fSFBool",
        /*  67 */ "PlaneSensor eSFBool eSFBool eSFVec2f eSFVec2f eSFVec3f oSFBool oSFVec3f oSFVec3f",
        /*  68 */ "PlaneSensor2D eSFBool eSFBool eSFVec2f eSFVec2f eSFVec2f oSFBool oSFVec2f oSFVec2f",
        /*  69 */ "PointLight eSFFloat eSFVec3f eSFColor eSFFloat eSFVec3f eSFBool eSFFloat / 0 1 2 3 4 6",
        /*  70 */ "PointSet eSFNode:Color eSFNode:Coordinate",
        /*  71 */ "PointSet2D eSFNode:Color eSFNode:Coordinate2D",
        /*  72 */ "PositionInterpolator iSFFloat eMFFloat eMFVec3f oSFVec3f",
        /*  73 */ "PositionInterpolator2D iSFFloat eMFFloat eMFVec2f oSFVec2f",
        /*  74 */ "ProximitySensor2D eSFVec2f eSFVec2f eSFBool oSFBool oSFVec2f oSFFloat oSFTime oSFTime",
        /*  75 */ "ProximitySensor eSFVec3f eSFVec3f eSFBool oSFBool oSFVec3f oSFRotation oSFTime oSFTime",
        /*  76 */ "QuantizationParameter fSFBool fSFBool fSFVec3f fSFVec3f fSFInt32 fSFBool fSFVec2f fSFVec2f fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool fSFInt32 fSFBool fSFFloat fSFFloat fSFInt32 fSFBool",
        /*  77 */ "Rectangle eSFVec2f / 0",
        /*  78 */ "ScalarInterpolator iSFFloat eMFFloat eMFFloat oSFFloat",
        /*  79 */ "Script eMFScript fSFBool fSFBool",
        /*  80 */ "Shape eSFNode:Appearance eSFNode:Geometry",
        /*  81 */ "Sound eSFVec3f eSFFloat eSFVec3f 5*eSFFloat eSFNode:Audio fSFBool / 1 2 3 4 5 6",
        /*  82 */ "Sound2D eSFFloat eSFVec2f eSFNode:Audio fSFBool / 0 1",
        /*  83 */ "Sphere fSFFloat",
        /*  84 */ "SphereSensor eSFBool eSFBool eSFRotation oSFBool oSFRotation oSFVec3f",
        /*  85 */ "SpotLight eSFFloat eSFVec3f eSFFloat eSFColor eSFFloat eSFVec3f eSFFloat eSFVec3f eSFBool eSFFloat / 0 1 2 3 4 5 6 7 9",
        /*  86 */ "Switch eMFNode:3D eSFInt32",
        /*  87 */ "TermCap iSFTime eSFInt32 oSFInt32",
        /*  88 */ "Text eMFString eMFFloat eSFNode:FontStyle eSFFloat / 1 3",
        /*  89 */ "TextureCoordinate eMFVec2f / 0",
        /*  90 */ "TextureTransform eSFVec2f eSFFloat eSFVec2f eSFVec2f / 0 1 2 3",
        /*  91 */ "TimeSensor eSFTime eSFBool eSFBool eSFTime eSFTime oSFTime oSFFloat oSFBool oSFTime",
        /*  92 */ "TouchSensor eSFBool oSFVec3f oSFVec3f oSFVec2f oSFBool oSFBool oSFTime",
        /*  93 */ "Transform iMFNode:3D iMFNode:3D eSFVec3f eMFNode:3D eSFRotation eSFVec3f eSFRotation eSFVec3f / 2 4 5 6 7",
        /*  94 */ "Transform2D iMFNode:2D iMFNode:2D eMFNode:2D eSFVec2f eSFFloat eSFVec2f eSFFloat eSFVec2f / 3 4 5 6 7",
        /*  95 */ "Valuator iSFBool iSFColor iMFColor iSFFloat iMFFloat iSFInt32 iMFInt32 iSFRotation iMFRotation iSFString iMFString iSFTime iSFVec2f iMFVec2f iSFVec3f iMFVec3f oSFBool oSFColor oMFColor oSFFloat oMFFloat oSFInt32 oMFInt32 oSFRotation oMFRotation oSFString oMFString oSFTime oSFVec2f oMFVec2f oSFVec3f oMFVec3f 8*eSFFloat eSFBool",
        /*  96 */ "Viewpoint iSFBool eSFFloat eSFBool eSFRotation eSFVec3f fSFString oSFTime oSFBool / 1 3 4",
        /*  97 */ "VisibilitySensor eSFVec3f eSFBool eSFVec3f oSFTime oSFTime oSFBool / 0 2",
        /*  98 */ "Viseme eSFInt32 eSFInt32 eSFInt32 eSFBool",
        /*  99 */ "WorldInfo fMFString fSFString",
        /* 100 */ "AcousticMaterial eSFFloat eSFColor eSFColor eSFFloat eSFColor eSFFloat 4*fMFFloat / 0 1 2 3 4 5",
        /* 101 */ "AcousticScene fSFVec3f fSFVec3f fMFTime fMFFloat eSFFloat eSFTime / 4",
        /* 102 */ "ApplicationWindow eSFBool eSFTime eSFTime eSFString eMFString eMFURL eSFVec2f / 6",
        /* 103 */ "BAP 296*eSFInt32",
        /* 104 */ "BDP eMFNode:BodyDefTable eMFNode:3D",
        /* 105 */ "Body eSFNode:BDP eSFNode:BAP eMFNode:3D",
        /* 106 */ "BodyDefTable eSFString eMFInt32 eMFInt32 eMFInt32 eMFVec3f eSFInt32",
        /* 107 */ "BodySegmentConnectionHint eSFString eSFString eMFInt32 eMFInt32",
        /* 108 */ "DirectiveSound eSFVec3f eSFFloat eSFVec3f eSFNode:Audio eSFNode:PerceptualParameter eSFBool eSFBool fMFFloat fMFFloat fMFFloat fSFFloat fSFFloat fSFBool / 0 1 2",
        /* 109 */ "Hierarchical3DMesh iSFInt32 eSFFloat fMFURL oSFBool",
        /* 110 */ "MaterialKey eSFBool eSFBool eSFColor eSFFloat eSFFloat eSFFloat / 2 3 4 5",
        /* 111 */ "PerceptualParameters 9*eSFFloat eMFFloat eMFFloat eMFFloat eSFFloat eSFFloat eSFFloat 4*eSFTime / 0 1 2 3 4 5 6 7 8 9 10 11 12 13 14",
        /* 112 */ "TemporalTransform iMFNode:3D iMFNode:3D eMFNode:3D eMFURL eSFTime eSFTime eSFBool eSFFloat eSFVec2f eMFInt32 eMFInt32 eSFTime oSFTime / 7 8",
        /* 113 */ "TemporalGroup iMFNode:Temporal iMFNode:Temporal eMFNode:Temporal fSFBool fSFBool fSFBool eMFFloat oSFBool oSFInt32",
        /* 114 */ "ServerCommand iSFBool eSFBool eMFURL eSFString",
        /* 115 */ "InputSensor eSFBool eSFCommandBuffer eMFURL oSFTime",
        /* 116 */ "MatteTexture fSFNode:Texture fSFNode:Texture fSFNode:Texture eSFString fSFBool eSFFloat eMFFloat",
        /* 117 */ "MediaBuffer eSFFloat eMFURL eSFTime eSFTime oSFBool eSFBool",
        /* 118 */ "MediaControl eMFURL eSFTime eSFTime eSFFloat 4*eSFBool oSFBool",
        /* 119 */ "MediaSensor eMFURL oSFTime oSFTime oSFTime oSFBool oMFString",
    };

    /**
     * Node names must match a NODES first token exactly and NDT names must match an NDTS entry, or
     * class loading fails. The code width must hold the last code: level 2 World lists 12 nodes
     * with codes 2 to 13, which fit in 4 bits.
     */
    private static final String[] NDT_ROWS = {
        "1 World 7 Anchor AnimationStream Appearance AudioBuffer AudioClip AudioDelay AudioFX AudioMix AudioSource AudioSwitch Background Background2D Billboard Bitmap Box Circle Collision Color ColorInterpolator CompositeTexture2D CompositeTexture3D Conditional Cone Coordinate Coordinate2D CoordinateInterpolator CoordinateInterpolator2D Curve2D Cylinder CylinderSensor DirectionalLight DiscSensor ElevationGrid Expression Extrusion Face FaceDefMesh FaceDefTables FaceDefTransform FAP FDP FIT Fog FontStyle Form Group ImageTexture IndexedFaceSet IndexedFaceSet2D IndexedLineSet IndexedLineSet2D Inline LOD Layer2D Layer3D Layout LineProperties ListeningPoint Material Material2D MovieTexture NavigationInfo Normal NormalInterpolator OrderedGroup OrientationInterpolator PixelTexture PlaneSensor PlaneSensor2D PointLight PointSet PointSet2D PositionInterpolator PositionInterpolator2D ProximitySensor2D ProximitySensor QuantizationParameter Rectangle ScalarInterpolator Script Shape Sound Sound2D Sphere SphereSensor SpotLight Switch TermCap Text TextureCoordinate TextureTransform TimeSensor TouchSensor Transform Transform2D Valuator Viewpoint VisibilitySensor Viseme WorldInfo",
        "1 3D 6 Anchor AnimationStream Background Background2D Billboard Collision ColorInterpolator Conditional CoordinateInterpolator CoordinateInterpolator2D CylinderSensor DirectionalLight DiscSensor Face Fog Form Group Inline LOD Layer2D Layer3D Layout ListeningPoint NavigationInfo NormalInterpolator OrderedGroup OrientationInterpolator PlaneSensor PlaneSensor2D PointLight PositionInterpolator PositionInterpolator2D ProximitySensor2D ProximitySensor QuantizationParameter ScalarInterpolator Script Shape Sound Sound2D SphereSensor SpotLight Switch TermCap TimeSensor TouchSensor Transform Transform2D Valuator Viewpoint VisibilitySensor WorldInfo",
        "1 2D 5 Anchor AnimationStream Background2D ColorInterpolator Conditional CoordinateInterpolator2D DiscSensor Face Form Group Inline LOD Layer2D Layer3D Layout OrderedGroup PlaneSensor2D PositionInterpolator2D ProximitySensor2D QuantizationParameter ScalarInterpolator Script Shape Sound2D Switch TermCap TimeSensor TouchSensor Transform2D Valuator WorldInfo",
        "1 Streaming 3 AnimationStream AudioClip AudioSource Inline MovieTexture",
        "1 Appearance 1 Appearance",
        "1 Audio 3 AudioBuffer AudioClip AudioDelay AudioFX AudioMix AudioSource AudioSwitch",
        "1 Background3D 1 Background",
        "1 Background2D 1 Background2D",
        "1 Geometry 5 Bitmap Box Circle Cone Curve2D Cylinder ElevationGrid Extrusion IndexedFaceSet IndexedFaceSet2D IndexedLineSet IndexedLineSet2D PointSet PointSet2D Rectangle Sphere Text",
        "1 Color 1 Color",
        "1 Texture 3 CompositeTexture2D CompositeTexture3D ImageTexture MovieTexture PixelTexture",
        "1 Coordinate 1 Coordinate",
        "1 Coordinate2D 1 Coordinate2D",
        "1 Expression 1 Expression",
        "1 FaceDefMesh 1 FaceDefMesh",
        "1 FaceDefTables 1 FaceDefTables",
        "1 FaceDefTransform 1 FaceDefTransform",
        "1 FAP 1 FAP",
        "1 FDP 1 FDP",
        "1 FIT 1 FIT",
        "1 Fog 1 Fog",
        "1 FontStyle 1 FontStyle",
        "1 Top 3 Group Layer2D Layer3D OrderedGroup",
        "1 LineProperties 1 LineProperties",
        "1 Material 2 Material Material2D",
        "1 NavigationInfo 1 NavigationInfo",
        "1 Normal 1 Normal",
        "1 TextureCoordinate 1 TextureCoordinate",
        "1 TextureTransform 1 TextureTransform",
        "1 Viewpoint 1 Viewpoint",
        "1 Viseme 1 Viseme",
        "2 World 4 AcousticMaterial AcousticScene ApplicationWindow BAP BDP Body BodyDefTable BodySegmentConnectionHint DirectiveSound Hierarchical3DMesh MaterialKey PerceptualParameters",
        "2 3D 3 AcousticScene Body DirectiveSound",
        "2 2D 2 ApplicationWindow Body",
        "2 Geometry 2 Hierarchical3DMesh",
        "2 Material 2 AcousticMaterial MaterialKey",
        "2 BAP 2 BAP",
        "2 BDP 2 BDP",
        "2 BodyDefTable 2 BodyDefTable",
        "2 BodySegmentConnectionHint 2 BodySegmentConnectionHint",
        "2 PerceptualParameter 2 PerceptualParameters",
        "3 World 2 TemporalTransform TemporalGroup ServerCommand",
        "3 3D 2 TemporalTransform TemporalGroup ServerCommand",
        "3 2D 2 TemporalTransform TemporalGroup ServerCommand",
        "3 Temporal 2 TemporalTransform TemporalGroup",
        "4 World 3 InputSensor MatteTexture MediaBuffer MediaControl MediaSensor",
        "4 3D 3 InputSensor MatteTexture MediaBuffer MediaControl MediaSensor",
        "4 2D 3 InputSensor MatteTexture MediaBuffer MediaControl MediaSensor",
        "4 Texture 1 MatteTexture",
    };

    /**
     * MAX[v] is the first node type past version v; index 0 is never reached by codeOf, which
     * starts at level 1.
     */
    private static final int[] MAX = {0, 100, 112, 115, 120};

    private static int[][] kind = new int[NODES.length][];
    private static int[][] ndt = new int[NODES.length][];
    /**
     * For each type, the DEF, IN, OUT and DYN lists in that order, all holding all-field indices.
     */
    private static int[][][] modes = new int[NODES.length][4][];
    /**
     * Indexed as [level][NDT] for levels 1 to 4; level 0, and any NDT a level adds nothing to,
     * keep width 0 and an empty code list.
     */
    private static int[][] widths = new int[5][NDTS.length];
    private static int[][][] codes = new int[5][NDTS.length][0];

    static {
        Hashtable types = new Hashtable();
        Hashtable ndtIndex = new Hashtable();
        for (int i = 0; i < NDTS.length; i++) {
            ndtIndex.put(NDTS[i], new Integer(i));
        }
        // A letter's position in this string is its event code (f 0, i 1, o 2, e 3), which the
        // mode loop compares with m.
        String events = "fioe";
        // Scratch arrays for one row, sized above the longest row (BAP, 296 fields); n is reused
        // below for the mode lists once it has been copied into ndt.
        int[] k = new int[400], n = new int[400], ev = new int[400];
        for (int t = 0; t < NODES.length; t++) {
            StringTokenizer st = new StringTokenizer(NODES[t]);
            types.put(st.nextToken(), new Integer(t));
            int count = 0;
            String dyn = "";
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (tok.equals("/")) {
                    while (st.hasMoreTokens()) {
                        dyn += " " + st.nextToken();
                    }
                    break;
                }
                int star = tok.indexOf('*');
                int times = star < 0 ? 1 : Integer.parseInt(tok.substring(0, star));
                // With no "*", star is -1 and substring(0) keeps the whole token.
                tok = tok.substring(star + 1);
                int colon = tok.indexOf(':');
                // A token reads event letter, S or M, F, then the kind: "eMFNode:3D" gives event
                // e, multiple, kind Node and NDT 3D.
                String type = tok.substring(3, colon < 0 ? tok.length() : colon);
                for (int r = 0; r < times; r++, count++) {
                    ev[count] = events.indexOf(tok.charAt(0));
                    // The kind is the KINDS position plus 1, so a name not in KINDS gives 0.
                    k[count] = 1 + Arrays.asList(KINDS).indexOf(type);
                    // MF fields are stored negated, so the sign alone tells MF from SF.
                    if (tok.charAt(1) == 'M') {
                        k[count] = -k[count];
                    }
                    // -1 marks a field that is not a node field; a name after ":" missing from
                    // NDTS throws while the class loads.
                    n[count] = colon < 0 ? -1 : ((Integer) ndtIndex.get(tok.substring(colon + 1))).intValue();
                }
            }
            kind[t] = new int[count];
            ndt[t] = new int[count];
            // ndt[t] must be copied before the mode loop reuses n as scratch.
            System.arraycopy(k, 0, kind[t], 0, count);
            System.arraycopy(n, 0, ndt[t], 0, count);
            // DEF holds fields and exposedFields, IN eventIns and exposedFields, OUT eventOuts
            // and exposedFields, each in all-field order.
            for (int m = 0; m < 3; m++) {
                int c = 0;
                for (int f = 0; f < count; f++) {
                    if (ev[f] == 3 || ev[f] == m) {
                        n[c++] = f;
                    }
                }
                modes[t][m] = new int[c];
                System.arraycopy(n, 0, modes[t][m], 0, c);
            }
            // The numbers after "/" are kept as given, as all-field indices like the other modes:
            // Transform's 2 and 4 point at its eSFVec3f and eSFRotation fields.
            st = new StringTokenizer(dyn);
            modes[t][3] = new int[st.countTokens()];
            for (int d = 0; d < modes[t][3].length; d++) {
                modes[t][3][d] = Integer.parseInt(st.nextToken());
            }
        }
        for (int r = 0; r < NDT_ROWS.length; r++) {
            StringTokenizer st = new StringTokenizer(NDT_ROWS[r]);
            int level = Integer.parseInt(st.nextToken());
            // A later row for the same level and NDT would replace an earlier one.
            int i = ((Integer) ndtIndex.get(st.nextToken())).intValue();
            widths[level][i] = Integer.parseInt(st.nextToken());
            codes[level][i] = new int[st.countTokens()];
            for (int c = 0; c < codes[level][i].length; c++) {
                // Codes follow list order: code 1 (code 2 at level 2) is the first node listed.
                codes[level][i][c] = ((Integer) types.get(st.nextToken())).intValue();
            }
        }
    }

    /** The tables are built when the class loads; this only makes that happen early. */
    public static Object load() {
        // Touching NODES makes the static initializer run; the value returned is the raw node
        // table.
        return NODES;
    }

    public static void apply(Object tables) {
    }

    /** Returns the number of levels (BIFS versions). */
    public static int levels() {
        // Levels run from 1 to 4; index 0 of the tables is never filled.
        return 4;
    }

    /** Returns the number of NDT rows at a level. */
    public static int lengthOf(int level) {
        // Every level has a slot for each NDT, empty where that level adds no nodes, so the count
        // does not depend on the level.
        return NDTS.length;
    }

    /** Returns the width of an NDT's node codes at a level. */
    public static int codeWidth(int level, int ndtIndex) {
        return widths[level][ndtIndex];
    }

    /**
     * Returns the node type a code selects; codes start at 1, at level 2 at 2 (1 is PROTO). A code
     * with no node throws ParseException.
     */
    public static int nodeType(int level, int ndtIndex, int code) throws ParseException {
        // For example, level 2, NDT World, code 2 gives type 100, and level 1, NDT 3D, code 1
        // gives type 0. An NDT with no nodes at that level rejects every code.
        int i = code - (level == 2 ? 2 : 1);
        if (i < 0 || i >= codes[level][ndtIndex].length) {
            throw new ParseException();
        }
        return codes[level][ndtIndex][i];
    }

    /** Returns the first node type past a level. */
    public static int maxOf(int level) {
        return MAX[level];
    }

    /** Returns the code of a node type in an NDT at the type's level, or -1. */
    public static int codeOf(int ndtIndex, int type) {
        int level = 1;
        // The type must be below 120. Its level comes from MAX: type 112 passes 100 and 112 and
        // stops at 115, so it is level 3.
        while (type >= MAX[level]) {
            level++;
        }
        int[] c = codes[level][ndtIndex];
        for (int i = 0; i < c.length; i++) {
            if (c[i] == type) {
                // Uses the same offset as nodeType, so for a node listed at its own level the two
                // map back and forth.
                return i + (level == 2 ? 2 : 1);
            }
        }
        return -1;
    }

    /** Returns the number of fields of a node type. */
    public static int countFields(int type) {
        return kind[type].length;
    }

    /** Returns the index of a field in a mode (0 DEF, 1 IN, 2 OUT, 3 DYN), or -1. */
    public static int modeIndex(int type, int all, int mode) {
        int[] m = modes[type][mode];
        // Linear search; returns -1 when the field is not in that mode, for example an eventOut
        // looked up in IN mode.
        for (int i = 0; i < m.length; i++) {
            if (m[i] == all) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the all-field index of a mode index. */
    public static int allIndex(int type, int modeIndex, int mode) {
        // There is no range check, so an index past the mode's list throws
        // ArrayIndexOutOfBoundsException.
        return modes[type][mode][modeIndex];
    }

    /** Returns the width of a mode index: ceil(log2(fields in that mode)). */
    public static int modeIndexWidth(int type, int mode) {
        int n = modes[type][mode].length;
        // For example, 5 fields need 3 bits (n - 1 = 4) and 9 need 4; 0 or 1 field needs none.
        return n <= 1 ? 0 : 32 - Integer.numberOfLeadingZeros(n - 1);
    }

    /** Returns the NDT of a node field, or -1. */
    public static int fieldNdt(int type, int all) {
        // -1 for a field that is not a node field.
        return ndt[type][all];
    }

    /** Returns the field kind, as numbered in {@link #KINDS}. */
    public static int fieldKind(int type, int all) {
        // Drops the negative sign that marks MF fields.
        return Math.abs(kind[type][all]);
    }

    /** Returns true for a single-value (SF) field. */
    public static boolean isSingle(int type, int all) {
        // Also false for kind 0, which a type name not in KINDS gives.
        return kind[type][all] > 0;
    }
}

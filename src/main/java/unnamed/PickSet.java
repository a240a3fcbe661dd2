package unnamed;

import org.jogamp.java3d.Canvas3D;

public class PickSet {
   private Object value = null;
   private int sceneVertex = -1;
   private int sceneEdge = -1;
   private int sceneFace = -1;
   private int overlayVertex = -1;
   private int overlayEdge = -1;
   private int overlayFace = -1;
   private Canvas3D canvas = null;
   private static final String[] strings;

   static {
      String[] decoded = new String[8];
      int count = decode(decoded, 0, "-o<TNvd{y-EEkd\014-o<TNvdk}<T\000\007-j>]Uvd\016-s)TR\u007f%t<9PCvd", '\u000e', 71);
      decode(decoded, count, "a?e\030\0363i8pv\031\013:(\014a#p\030\002:($4t\030L\020a?e\030\0363i8pe\030\036+m9p\016/?g\025\0051oa z\036\007:l", '\u000e', 11);
      strings = decoded;
   }

   public Object getValue() {
      return this.value;
   }

   public int getSceneVertex() {
      return this.sceneVertex;
   }

   public int getSceneEdge() {
      return this.sceneEdge;
   }

   public int getSceneFace() {
      return this.sceneFace;
   }

   public int getOverlayVertex() {
      return this.overlayVertex;
   }

   public Canvas3D getCanvas() {
      return this.canvas;
   }

   public void setCanvas(Canvas3D canvas) {
      this.canvas = canvas;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   public void setSceneVertex(int sceneVertex) {
      this.sceneVertex = sceneVertex;
   }

   public void setSceneEdge(int sceneEdge) {
      this.sceneEdge = sceneEdge;
   }

   public void setSceneFace(int sceneFace) {
      this.sceneFace = sceneFace;
   }

   public void setOverlayVertex(int overlayVertex) {
      this.overlayVertex = overlayVertex;
   }

   /** The vertex of the overlay (the shape being edited) that was hit; -1 for none. */
   public void setVertexHit(int vertex) {
      this.overlayVertex = vertex;
   }

   public void setEdgeHit(int edge) {
      this.overlayEdge = edge;
   }

   /** A handle of the overlay that was hit counts as its vertex 1000 + the handle (see toSelection); -1 keeps the vertex hit. */
   public void setHandleHit(int handle) {
      if (handle >= 0) {
         this.overlayVertex = 1_000 + handle;
      }
   }

   /** The face of the overlay hit across the view (projected); -1 for none. */
   public void setProjectedHit(int face) {
      this.overlayFace = face;
   }

   /** The canvas the hits were found on. */
   public void applyConstraint(CameraCanvas constraint) {
      setCanvas(constraint);
   }

   /** The scene's item that was hit. */
   public void applyItem(Object item) {
      setValue(item);
   }

   public Selection toSelection() {
      if(this.overlayVertex != -1 && this.overlayVertex < 1_000) {
         return new Selection(ElementKind.VERTEX, Integer.valueOf(this.overlayVertex), Layer.OVERLAY);
      } else if(this.overlayEdge != -1) {
         return new Selection(ElementKind.EDGE, Integer.valueOf(this.overlayEdge), Layer.OVERLAY);
      } else if(this.overlayFace != -1) {
         return new Selection(ElementKind.FACE, Integer.valueOf(this.overlayFace), Layer.OVERLAY);
      } else if(this.sceneVertex != -1) {
         return new Selection(ElementKind.VERTEX, Integer.valueOf(this.sceneVertex), Layer.SCENE);
      } else if(this.sceneEdge != -1) {
         return new Selection(ElementKind.EDGE, Integer.valueOf(this.sceneEdge), Layer.SCENE);
      } else if(this.sceneFace != -1) {
         return new Selection(ElementKind.FACE, Integer.valueOf(this.sceneFace), Layer.SCENE);
      } else if(this.value != null) {
         return new Selection(ElementKind.DETAIL, this.value, Layer.SCENE);
      } else {
         return this.overlayVertex != -1 && this.overlayVertex >= 1_000?new Selection(ElementKind.VERTEX, Integer.valueOf(this.overlayVertex), Layer.OVERLAY):null;
      }
   }

   public void clear() {
      this.sceneVertex = -1;
      this.sceneEdge = -1;
      this.sceneFace = -1;
      this.overlayVertex = -1;
      this.overlayEdge = -1;
      this.overlayFace = -1;
      this.canvas = null;
      this.value = null;
   }

   public void copyFrom(PickSet other) {
      this.sceneVertex = other.sceneVertex;
      this.sceneEdge = other.sceneEdge;
      this.sceneFace = other.sceneFace;
      this.overlayVertex = other.overlayVertex;
      this.overlayEdge = other.overlayEdge;
      this.overlayFace = other.overlayFace;
      this.canvas = other.canvas;
      this.value = other.value;
   }

   public boolean hasAnyElement() {
      if(this.overlayVertex != -1) {
         return true;
      } else if(this.overlayEdge != -1) {
         return true;
      } else if(this.overlayFace != -1) {
         return true;
      } else if(this.sceneVertex != -1) {
         return true;
      } else if(this.sceneEdge != -1) {
         return true;
      } else if(this.sceneFace != -1) {
         return true;
      } else {
         return this.value != null;
      }
   }

   public boolean hasSceneElement() {
      if(this.sceneVertex != -1) {
         return true;
      } else if(this.sceneEdge != -1) {
         return true;
      } else if(this.sceneFace != -1) {
         return true;
      } else {
         return this.value != null;
      }
   }

   public boolean hasOverlayElement() {
      if(this.overlayVertex != -1) {
         return true;
      } else if(this.overlayEdge != -1) {
         return true;
      } else if(this.overlayFace != -1) {
         return true;
      } else {
         return false;
      }
   }

   public boolean matches(Selection selected) {
      int state = Picked.getState();
      if(selected == null) {
         return false;
      } else if(selected.index == -1) {
         return false;
      }

      // A kind or layer that is not one of the enum constants never matches
      for(ElementKind kind : ElementKind.values()) {
         if(kind != selected.kind) {
            continue;
         }

         for(Layer layer : Layer.values()) {
            if(layer != selected.layer) {
               continue;
            }

            switch(kind) {
            case VERTEX:
               switch(layer) {
               case OVERLAY:
                  return this.overlayVertex == selected.index;
               case SCENE:
                  return this.sceneVertex == selected.index;
               default:
                  if(state != 0) {
                     return false;
                  }
               }
            case EDGE:
               switch(layer) {
               case OVERLAY:
                  return this.overlayEdge == selected.index;
               case SCENE:
                  return this.sceneEdge == selected.index;
               default:
                  if(state != 0) {
                     return false;
                  }
               }
            case FACE:
               switch(layer) {
               case OVERLAY:
                  return this.overlayFace == selected.index;
               case SCENE:
                  return this.sceneFace == selected.index;
               default:
                  if(state != 0) {
                     return false;
                  }
               }
            case DETAIL:
               switch(layer) {
               case OVERLAY:
                  return false;
               case SCENE:
                  return this.value == selected.value;
               default:
                  return false;
               }
            default:
               return false;
            }
         }
      }

      return false;
   }

   public String toString() {
      if(!this.hasAnyElement()) {
         return strings[7];
      } else {
         String result = "";
         if(this.sceneVertex != -1) {
            result = (new StringBuilder(result)).append(strings[0]).append(this.sceneVertex).toString();
         }

         if(this.sceneEdge != -1) {

               result = (new StringBuilder(result)).append(strings[5]).append(this.sceneEdge).toString();

         }

         if(this.sceneFace != -1) {
               result = (new StringBuilder(result)).append(strings[1]).append(this.sceneFace).toString();
         }

         if(this.overlayVertex != -1) {
            result = (new StringBuilder(result)).append(strings[6]).append(this.overlayVertex).toString();
         }

         if(this.overlayEdge != -1) {
            result = (new StringBuilder(result)).append(strings[4]).append(this.overlayEdge).toString();
         }

         if(this.overlayFace != -1) {
            result = (new StringBuilder(result)).append(strings[3]).append(this.overlayFace).toString();
         }

         if(this.value != null) {
            result = (new StringBuilder(result)).append(strings[2]).append(this.value.toString()).toString();
         }

         return result;
      }
   }

   // Unmasks the length-prefixed parts of source into out, starting at index count
   private static int decode(String[] out, int count, String source, char partLength, int base) {
      int length = source.length();
      int offset = -1;

      while(true) {
         ++offset;
         char[] chars = source.substring(offset, offset + partLength).toCharArray();
         int i = 0;

         do {
            int key;
            switch(i % 7) {
            case 0:
               key = 74;
               break;
            case 1:
               key = 91;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 118;
               break;
            case 4:
               key = 103;
               break;
            case 5:
               key = 84;
               break;
            default:
               key = 3;
            }

            chars[i] = (char)(chars[i] ^ (base ^ key));
            ++i;
         } while(i < chars.length);

         out[count++] = new String(chars).intern();
         offset += partLength;
         if(offset >= length) {
            return count;
         }

         partLength = source.charAt(offset);
      }
   }
}

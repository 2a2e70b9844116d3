/*
 * Holds a title, id and image id, all set by the constructor.
 */
package com.alnoza.nile.nileelectronics

class recentcomp{
    var title:String?;
    var id:String?;
    var imageid:String?;
    constructor(title:String,id:String,imageid:String){
        this.title=title;
        this.id=id;
        this.imageid=imageid;
    }
}
